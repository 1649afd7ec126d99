package my.net.pelvotro.rcs.assistant.requests.collection;

import com.google.gson.annotations.SerializedName;

/**
 * One HAL page of a collection, its items in _embedded. A missing number reads as 0 and a
 * missing _embedded as null.
 */
public class ResponseCollection<E> {

    @SerializedName("_links")
    private Links links;

    @SerializedName("_embedded")
    private E embedded;

    @SerializedName("page")
    private int page;

    @SerializedName("page_count")
    private int pageCount;

    @SerializedName("page_size")
    private int pageSize;

    @SerializedName("total_items")
    private int totalItems;

    public E getEmbedded() {
        return embedded;
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }
}
