/*
 * Holds one share text and orders items by case-sensitive String.compareTo on it; an item whose
 * text is null throws when compared.
 */
package com.renrebex.lovemessage;

/**
 * One message or text art piece in a list. Lists sort by the text.
 */
public class ListItem implements Comparable<ListItem> {

    private String shareText;

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    @Override
    public int compareTo(ListItem another) {
        return shareText.compareTo(another.shareText);
    }
}
