/*
 * Holds one app listing entry as four public, mutable strings with value equality. equals and
 * hashCode use the same four fields, so equal items always hash alike.
 */
package app.ui.listing;

public final class AppItem {
    public String imageUrl;
    public String name;
    public String rating;
    public String id;

    @Override
    public String toString() {
        return "RecyclerAppsModel(imageUrl=" + this.imageUrl + ", name=" + this.name + ", rating=" + this.rating + ", id=" + this.id + ")";
    }

    @Override
    public int hashCode() {
        // Each field is folded in by adding its hash and multiplying by 31, with null counting as
        // 0. For example, with only id set to "a", the first three steps all give 0 and the result
        // is 0 + 97 = 97.
        int result = (this.imageUrl != null ? this.imageUrl.hashCode() : 0) * 31;
        result = (result + (this.name != null ? this.name.hashCode() : 0)) * 31;
        result = (result + (this.rating != null ? this.rating.hashCode() : 0)) * 31;
        return result + (this.id != null ? this.id.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        // The same reference returns true at once. Anything that is not an AppItem, including
        // null, returns false.
        if (this != other) {
            if (other instanceof AppItem) {
                AppItem item = (AppItem)other;
                if (java.util.Objects.equals(this.imageUrl, item.imageUrl) && java.util.Objects.equals(this.name, item.name) && java.util.Objects.equals(this.rating, item.rating) && java.util.Objects.equals(this.id, item.id)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public AppItem(String imageUrl, String name, String rating, String id) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.rating = rating;
        this.id = id;
    }
}
