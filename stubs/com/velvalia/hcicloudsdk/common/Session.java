// Stand-in for the HCI cloud speech SDK (com.velvalia.hcicloudsdk), a recognition engine that can't be had here: a recognition session.
package com.velvalia.hcicloudsdk.common;

public class Session {
}
