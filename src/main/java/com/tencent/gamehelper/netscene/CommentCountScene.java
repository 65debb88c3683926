/*
 * Comment-count request sent to the comment service rather than the app server. getUrl joins
 * commentDomain with /count, and all the target ids go as a single comma-joined field.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comment counts of information items, from the game's comment service (commentDomain):
 * the reply's data is [{targetid, commentnum}].
 */
public class CommentCountScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final String commentDomain;

    public CommentCountScene(List<String> targetIds, int commentSource, String commentDomain) {
        this.commentDomain = commentDomain;
        // For example, ids a, b and c become the single value "a,b,c", and an empty list gives an
        // empty string.
        params.put("targetids", TextUtils.join(",", targetIds));
        params.put("source", commentSource);
    }

    @Override
    protected String getUrl() {
        // commentDomain replaces the server address entirely, so it must contain everything in
        // front of the path.
        return commentDomain + getPath();
    }

    @Override
    protected String getPath() {
        return "/count";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
