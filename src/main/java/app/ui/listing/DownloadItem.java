/*
 * Being Serializable lets a Post that holds these files travel as an Intent extra.
 */
package app.ui.listing;

import java.io.Serializable;

/**
 * One file of a post: the name it is saved under and the url it is downloaded from.
 */
public final class DownloadItem implements Serializable {
    public String name;
    public String url;

    public DownloadItem(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
