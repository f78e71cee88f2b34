/*
 * Stand-in for Niagara's javax.baja.ui.text.TextController: handles the
 * user's input to an editor; a headless editor has no keys to hand it.
 */
package javax.baja.ui.text;

public class TextController
{
}
