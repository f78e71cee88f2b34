/*
 * Stand-in for Niagara's javax.baja.workbench.view.BIWbViewExporter: an
 * exporter of a Workbench view to a file.
 */
package javax.baja.workbench.view;

public interface BIWbViewExporter
{
}
