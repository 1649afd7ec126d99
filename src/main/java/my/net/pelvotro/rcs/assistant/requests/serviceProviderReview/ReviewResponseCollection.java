package my.net.pelvotro.rcs.assistant.requests.serviceProviderReview;

import com.google.gson.annotations.SerializedName;

import my.net.pelvotro.rcs.assistant.requests.collection.Links;

/**
 * One HAL page of a provider's reviews. A missing number reads as 0 and a missing _embedded as
 * null.
 */
public class ReviewResponseCollection {

    @SerializedName("_links")
    private Links links;

    @SerializedName("_embedded")
    private ReviewEmbedded embedded;

    @SerializedName("page")
    private int page;

    @SerializedName("page_count")
    private int pageCount;

    @SerializedName("page_size")
    private int pageSize;

    @SerializedName("total_items")
    private int totalItems;

    public ReviewEmbedded getEmbedded() {
        return embedded;
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }
}
