/*
 * Stand-in for Niagara's com.tridium.ui.ShellManager: the window system
 * behind a widget's shell, which runs drags. The headless Workbench has none
 * (BWidget.widgetSupport gives null), so nothing is dragged.
 */
package com.tridium.ui;

import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.SimpleDragRenderer;
import javax.baja.ui.transfer.TransferContext;

public interface ShellManager
{
  void startDragOperation(BWidget source, BMouseEvent event, TransferContext context, SimpleDragRenderer renderer);
}
