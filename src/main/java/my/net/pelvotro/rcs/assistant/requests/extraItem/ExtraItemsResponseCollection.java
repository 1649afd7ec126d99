package my.net.pelvotro.rcs.assistant.requests.extraItem;

import my.net.pelvotro.rcs.assistant.requests.collection.ResponseCollection;

/**
 * One HAL page of the provider's extra items.
 */
public class ExtraItemsResponseCollection extends ResponseCollection<ExtraItemsEmbedded> {
}
