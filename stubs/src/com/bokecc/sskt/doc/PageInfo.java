// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had.
package com.bokecc.sskt.doc;

// One page of a room document to show.
public class PageInfo {
}
