/*
 * Stand-in for Niagara's javax.baja.ui.CommandArtifact: what a command
 * leaves to be undone.
 */
package javax.baja.ui;

public interface CommandArtifact
{
}
