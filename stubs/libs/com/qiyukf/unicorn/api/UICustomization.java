/*
 * Stand-in for the Qiyu (Unicorn) customer-service chat SDK (not served by any registry here).
 * Written from the project's call sites: only the members they use.
 */
package com.qiyukf.unicorn.api;

/**
 * Styling of the chat screen.
 */
public class UICustomization {

    /** Background drawable of the user's own message bubbles. */
    public int msgItemBackgroundRight;
    /** Color state list resource of the buttons. */
    public int buttonBackgroundColorList;
    /** Avatar URL of the user. */
    public String rightAvatar;
}
