/*
 * Stand-in for Niagara's javax.baja.ui.text.TextController: handles the
 * user's input to an editor; the stand-in keeps it only.
 */
package javax.baja.ui.text;

public class TextController
{
}
