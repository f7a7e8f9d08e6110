/*
 * Callback that receives an org.w3c.dom Document and returns Void.
 */
package com.branelio.myfriendtracker.gurtek.interfaces;

import org.w3c.dom.Document;

public interface ConnectionBuilt {
        Void onconnect(Document doc);
}
