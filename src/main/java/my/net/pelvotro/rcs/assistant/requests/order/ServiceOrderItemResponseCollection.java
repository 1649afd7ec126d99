package my.net.pelvotro.rcs.assistant.requests.order;

import my.net.pelvotro.rcs.assistant.requests.collection.ResponseCollection;

/**
 * One HAL page of an order's items.
 */
public class ServiceOrderItemResponseCollection extends ResponseCollection<ServiceOrderItemEmbedded> {
}
