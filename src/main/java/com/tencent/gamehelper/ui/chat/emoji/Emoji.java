/*
 * Value object for an emoji whose text code is its name in square brackets, so the name smile
 * gives [smile].
 */
package com.tencent.gamehelper.ui.chat.emoji;

/**
 * One emoji of the chat keyboard: its name, and the code that stands for it in a message's text
 * ("[name]").
 */
public class Emoji {
    public final String name;
    public final String code;

    public Emoji(String name) {
        this.name = name;
        this.code = "[" + name + "]";
    }
}
