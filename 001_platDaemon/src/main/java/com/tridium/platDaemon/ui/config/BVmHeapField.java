/*
 * Combines a text field holding an integer with a spinner button fixed to its right edge. Pressing
 * Enter in the field and both spinner directions are linked to actions that each fire
 * valueModified. The spinner parses the text, steps the value by one within the min and max
 * bounds, and writes it back. Layout gives the spinner a fixed 13-pixel width and gives the rest
 * to the text field.
 */
package com.tridium.platDaemon.ui.config;

import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BSpinnerButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;

public class BVmHeapField
  extends BWidget
{

  //////////////////////////////////////////////////////////////////////
  // Topics
  //////////////////////////////////////////////////////////////////////

  /**Fired when the state of the text field changes*/
  public static final Action textFieldChanged = newAction(0,null);
  /**Fired when the spinner increment button is pressed*/
  public static final Action spinnerIncrement = newAction(0,null);
  /**Fired when the spinner decrement button is pressed*/
  public static final Action spinnerDecrement = newAction(0,null);
  
  /** Fired whenever value is changed */
  public static final Topic valueModified = newTopic(0, null);

  public void textFieldChanged() { invoke(textFieldChanged, null, null); }

  public void spinnerIncrement() { invoke(spinnerIncrement, null, null); }

  public void spinnerDecrement() { invoke(spinnerDecrement, null, null); }

  /** Fire value modified */
  public void fireValueModified(BWidgetEvent event) {fire(valueModified, event, null);}

  //////////////////////////////////////////////////////////////////////
  // Object
  //////////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BVmHeapField.class);

  public Type getType() { return TYPE; }

  public BVmHeapField()
  {
    // Only the constructors that take initial text and a column count can be used.
    throw new UnsupportedOperationException();
  }

  public BVmHeapField(String str, int cols)
  {
    // The field is editable by default.
    this(str, cols, true);
  }
  
  public BVmHeapField(String str, int cols, boolean editable)
  {
    super();
    
    textField = new BTextField(str, cols, editable);

    spinner = new BSpinnerButton();

    add(null, textField, null);
    add(null, spinner, null);

    // Only Enter in the field reaches this widget; typing alone does not fire valueModified.
    linkTo("lk0", textField, BTextField.actionPerformed, textFieldChanged);
    linkTo("lk1", spinner, BSpinnerButton.increment, spinnerIncrement);
    linkTo("lk2", spinner, BSpinnerButton.decrement, spinnerDecrement);
  }

  /**
   * Set min/max bounds for this larger than 1 and less than
   * Integer.MAX_VALUE inclusive.
   */
  public void setBounds(int min, int max)
  {
    // The bounds are stored as given and are checked only by the spinner steps, never against
    // typed text.
    this.minValue = min;
    this.maxValue = max;
  }

  public BTextField getTextField() { return textField; }

  public void computePreferredSize()
  {
    textField.computePreferredSize();

    // Example: a 60-pixel preferred text width gives a 73-pixel preferred width, at the text
    // field's height.
    setPreferredSize(
            textField.getPreferredWidth() + nonExpandDim,
            textField.getPreferredHeight());
  }

  public void doLayout(BWidget[] kids)
  {
    double w = getWidth();
    double h = getHeight();

    // Example: a width of 100 places the field from 0 to 87 and the spinner from 87 to 100, both
    // at full height.
    textField.setBounds(0, 0, w-nonExpandDim, h);
    spinner.setBounds(w-nonExpandDim, 0, nonExpandDim, h);
  }
  
  public void doTextFieldChanged()
  {
    // Fires without parsing or checking the text against the bounds.
    fireValueModified(new BWidgetEvent());
  }

  public void doSpinnerIncrement()
  {
    // Non-numeric text makes parseInt throw NumberFormatException, which is not caught here.
    int value = Integer.parseInt(textField.getText());
    // At or above max the value is left as is but still written back and fired. For example, with
    // max 10, "10" stays "10".
    if (value < maxValue) value++;
    textField.setText(Integer.toString(value));
    fireValueModified(new BWidgetEvent());
  }

  public void doSpinnerDecrement()
  {
    int value = Integer.parseInt(textField.getText());
    // At or below min the value is left as is and still fires. For example, with min 1, "1" stays
    // "1".
    if (value > minValue) value--;
    textField.setText(Integer.toString(value));
    fireValueModified(new BWidgetEvent());
  }

//////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////

  private BTextField textField;
  private BSpinnerButton spinner;
  
  /**
   * By default the bounds cover 1 up to Integer.MAX_VALUE, so an increment can never overflow.
   */
  private int minValue = 1;
  private int maxValue = Integer.MAX_VALUE;

  /** Fixed width of the spinner button */
  private static final int nonExpandDim = 13;


}
