/*
 * Declares the pixel scaling method that forms implement for sizing views.
 */
package news.hilizi.form;

public interface IForm {
	 public int getScale(int number);
}
