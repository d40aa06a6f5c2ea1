// Stand-in for com.igexin.sdk.message.GTCmdMessage (Getui push SDK): a command result; the app reads nothing from it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
