/* Stand-in for the video player SDK (com.tencent.qqlive.mediaplayer): a player that takes a video id or a URL, reports prepared, plays, pauses, seeks and switches definitions; it decodes nothing. */
package com.tencent.qqlive.mediaplayer.api;

import java.util.ArrayList;

/** The definitions of an opened video and the one being played. */
public class TVK_NetVideoInfo {
    public static class DefnInfo {
        private final String defn;

        public DefnInfo(String defn) {
            this.defn = defn;
        }

        public String getmDefn() {
            return defn;
        }
    }

    private final DefnInfo curDefinition;
    private final ArrayList<DefnInfo> definitionList = new ArrayList<DefnInfo>();

    public TVK_NetVideoInfo(String current, Iterable<String> definitions) {
        curDefinition = new DefnInfo(current);
        for (String defn : definitions) {
            definitionList.add(new DefnInfo(defn));
        }
    }

    public DefnInfo getCurDefinition() {
        return curDefinition;
    }

    public ArrayList<DefnInfo> getDefinitionList() {
        return definitionList;
    }
}
