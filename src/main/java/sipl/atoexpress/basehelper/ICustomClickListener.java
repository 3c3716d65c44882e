package sipl.atoexpress.basehelper;

/**
 * 
 * @desc This interface helps us to know which button is clicked.
 */
public interface ICustomClickListener {

	/**
	 * Called after the dialog has already been dismissed.
	 */
	public void onClick();
}
