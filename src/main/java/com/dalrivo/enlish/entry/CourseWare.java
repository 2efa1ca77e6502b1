/*
 * A course ware of a lecture: its id and orderNumber, both kept as the strings the service sends.
 */
package com.dalrivo.enlish.entry;

public class CourseWare {
	private String id;
	private String orderNumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
}
