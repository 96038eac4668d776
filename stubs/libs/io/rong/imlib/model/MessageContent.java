// Stand-in for the RongCloud IM library (not served here): only the members this app calls.
// Base type of what a Message carries; io.rong.message.TextMessage is the one the app sends.
package io.rong.imlib.model;

public abstract class MessageContent {
}
