// Stand-in for the Getui push SDK (not served here): only the members this app calls.
// The result of a command (tag, alias, ...) sent to the push service; the app issues none, so this
// stand-in never produces one.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
