/*
 * Package-private three-state status, with UNKNOWN first at ordinal zero.
 */
package biz.pelvadex.prebilling.services.common;

enum Status {
    UNKNOWN,
    ACTIVE,
    CLOSED;
}
