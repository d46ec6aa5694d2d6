/*
 * Holds a single static flag, LOG, which is set to false.
 */
package com.callevio.memory;

public class MemoryDebug {
    static final boolean LOG = false;
}
