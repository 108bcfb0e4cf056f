/*
 * Empty serializable base for pay results such as MasterGotPayInfo.
 */
package com.master.model.pay;

import java.io.Serializable;

public class MasterBasePayInfo implements Serializable {
}
