// Stand-in for the OPPO/Heytap push SDK (com.heytap.msp.push.service.CompatibleDataMessageCallbackService):
// the older-protocol twin of DataMessageCallbackService, delivered the same way.
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
