/*
 * Passed to the login listeners; WeChatManager passes NORMAL when no source was recorded.
 */
package ib;

/** Why a login was started: from the avatar (NORMAL) or from the buy button (VIP_BUY). */
public enum LoginSource {
    NORMAL, VIP_BUY
}
