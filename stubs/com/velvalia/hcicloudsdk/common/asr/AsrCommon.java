// Stand-in for the HCI cloud speech SDK (com.velvalia.hcicloudsdk), a recognition engine that can't be had here: the base of a recogniser (AsrGrammar): a its handler, b its
// configuration, c its grammar; a() starts, a(session, audio, len) takes streamed audio, a(session) ends
// the stream, a(session, audio) recognises whole audio.
package com.velvalia.hcicloudsdk.common.asr;

import com.velvalia.hcicloudsdk.common.Session;

public abstract class AsrCommon {

    protected final IAsrHandler a;
    protected String b;
    protected String c;

    protected AsrCommon(IAsrHandler handler) {
        this.a = handler;
    }

    protected abstract int a();

    protected abstract int a(Session session, byte[] audio, int len);

    protected abstract int a(Session session);

    protected abstract int a(Session session, byte[] audio);
}
