// Stand-in for an outside app-update service's answer (no registry serves it). No update exists,
// so none is ever described.
package com.umeng.update;

public class UpdateResponse {
}
