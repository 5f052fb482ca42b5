/*
 * Generic envelope of a numeric code, a message and a payload of type T; it serializes only when
 * the payload does.
 */
package com.solradex.sujian.model;

import java.io.Serializable;

public class JsonResponse<T> implements Serializable {

    public int code;

    public String msg;

    public T data;
}
