/*
 * Carries no fields, so an instance holds no data beyond its type.
 */
package com.ralneDex.message;

public class GetNewTokenEvent {



    public GetNewTokenEvent() {
    }
}
