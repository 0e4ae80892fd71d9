/*
 * Callback that receives a service reply as a raw string; VoteLayout implements it.
 */
package com.sydero.proxy;

public interface ProxyInterface {
    public void responseFromService(String resp);
}
