package my.net.pelvotro.rcs.assistant.requests.order;

import my.net.pelvotro.rcs.assistant.requests.collection.ResponseCollection;

/**
 * One HAL page of service orders.
 */
public class OrderResponseCollection extends ResponseCollection<OrderEmbedded> {
}
