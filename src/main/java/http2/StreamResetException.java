/*
 * An IOException that carries the ErrorCode of a reset stream; its message is "stream was reset: "
 * followed by that code.
 */
package http2;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.internal.http2.ErrorCode;

public final class StreamResetException extends IOException
{
    public final ErrorCode errorCode;
    
    public StreamResetException(final ErrorCode errorCode) {
        super(Intrinsics.stringPlus("stream was reset: ", errorCode));
        this.errorCode = errorCode;
    }
}
