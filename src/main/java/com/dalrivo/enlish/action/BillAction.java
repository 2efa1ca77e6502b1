/*
 * Singleton front for the two order calls of the course web service. Each method passes its
 * arguments, in the order written, as named SOAP parameters through CourseAction.request, and
 * returns the raw answer or null.
 */
package com.dalrivo.enlish.action;

/** Order calls to the web school's service. */
public class BillAction {
	/**
	 * Created lazily by the synchronized getInstance; the class holds no other state.
	 */
	private static BillAction instance;

	public static synchronized BillAction getInstance() {
		if (instance == null) {
			instance = new BillAction();
		}
		return instance;
	}

	public String IConfirmBillForServer(String prodType, String prodID, String beanFee,
			String studentId, String ctrlCode) {
		return CourseAction.request("IConfirmBill", "prodType", prodType, "prodID", prodID,
				"beanFee", beanFee, "studentId", studentId, "ctrlCode", ctrlCode);
	}

	public String IBuildBillForServer(String payType, String prodType, String prodID,
			String beanFee, String studentId, String ctrlCode, String promoCode) {
		// Unlike IConfirmBill, building an order also sends payType and promoCode.
		return CourseAction.request("IBuildBill", "payType", payType, "prodType", prodType,
				"prodID", prodID, "beanFee", beanFee, "studentId", studentId,
				"ctrlCode", ctrlCode, "promoCode", promoCode);
	}
}
