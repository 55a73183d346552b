/*
 * Callback that FontEditText invokes with the full text once typing pauses.
 */
package viewcomponents;

public interface IFontEditTextTextEntered {
    public void textEntered(String data);
}
