/*
 * The calls a role card panel answers. PersonHomeListener is built around one of these and picks
 * its callbacks by which further listener interfaces the panel implements.
 */
package com.tencent.gamehelper.ui.personhomepage;

/**
 * A role card panel of the home page, as its host drives it.
 */
public interface RoleCardOwner {
    /** Loads the panel (after its ids are bound). */
    void refresh();

    /** The end of the panel's list came into view: the "no more" tip. */
    void onShow();

    /** The end of the panel's list came into view: the next page. */
    void onHide();

    /** The roles changed (the changed roles). */
    void onPrepare(Object data);

    /** Pull to refresh. */
    void onRelease();

    void onResume();

    void onTitleChanged(String title);
}
