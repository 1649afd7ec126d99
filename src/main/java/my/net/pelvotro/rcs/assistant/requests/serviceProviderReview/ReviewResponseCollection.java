package my.net.pelvotro.rcs.assistant.requests.serviceProviderReview;

import my.net.pelvotro.rcs.assistant.requests.collection.ResponseCollection;

/**
 * One HAL page of the provider's reviews.
 */
public class ReviewResponseCollection extends ResponseCollection<ReviewEmbedded> {
}
