/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.PortConfigController:
 * the input handler of a port field; kept only.
 */
package com.tridium.platform.ui.util;

import javax.baja.ui.text.TextController;

public class PortConfigController
  extends TextController
{
}
