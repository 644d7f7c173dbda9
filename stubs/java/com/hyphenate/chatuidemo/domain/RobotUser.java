// Stand-in for the IM demo's RobotUser: only used as a map value type; no robot users exist in-process.
package com.hyphenate.chatuidemo.domain;

public class RobotUser {
}
