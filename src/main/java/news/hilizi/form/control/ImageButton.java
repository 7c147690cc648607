/*
 * Declares an empty class with no fields or methods.
 */
package news.hilizi.form.control;

public class ImageButton {
}
