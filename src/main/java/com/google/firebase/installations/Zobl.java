package com.google.firebase.installations;

import support.AsyncResult;

public interface Zobl {
    /**
     * Both calls complete later, so callers must wait on the returned AsyncResult.
     */
    AsyncResult<uvcl> L4v3(boolean flag);

    AsyncResult<String> getId();
}
