/* Replacement for the in-house skin library com.tencent.skin (not served by a registry); only the members that the
 * app calls. */
package com.tencent.skin;

/** What a skin attribute sets on a view: Src, the picture of an ImageView. */
public enum SkinSupportType {
    Src
}
