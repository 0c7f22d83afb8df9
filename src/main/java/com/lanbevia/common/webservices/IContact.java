/*
 * Declares the contact-fetch call, with its paging counts and more-flags, that ContactService
 * implements.
 */
package com.lanbevia.common.webservices;

import com.lanbevia.common.exception.POAException;

public interface IContact{
	String getContactsNewEst(String sign, int count, int size,int hasCompanyMore, int hasOwnMore, int hasPublicMore, int hasDepartMore, int hasCustomerMore) throws POAException;
}
