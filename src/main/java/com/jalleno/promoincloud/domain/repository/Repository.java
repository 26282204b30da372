/*
 * Declares the domain data-access contract. Callers fetch a page, item, catalog or offer by
 * integer id, or register a user to get an int back. Each failure is reported through its own
 * checked exception type, so callers must handle or declare each one separately.
 */
package com.jalleno.promoincloud.domain.repository;

import com.jalleno.promoincloud.domain.model.Catalog;
import com.jalleno.promoincloud.domain.model.Item;
import com.jalleno.promoincloud.domain.model.Offer;
import com.jalleno.promoincloud.domain.model.Page;
import com.jalleno.promoincloud.domain.repository.exception.GetCatalogException;
import com.jalleno.promoincloud.domain.repository.exception.GetItemException;
import com.jalleno.promoincloud.domain.repository.exception.GetOfferException;
import com.jalleno.promoincloud.domain.repository.exception.GetPageException;
import com.jalleno.promoincloud.domain.repository.exception.RegisterUserException;

public interface Repository {

    Page getPage(int pageId) throws GetPageException;

    Item getItem(int itemId) throws GetItemException;

    Catalog getCatalog(int catalogId) throws GetCatalogException;

    Offer getOffer(int offerId) throws GetOfferException;

    /**
     * Takes no arguments. What the returned int means is left to implementations.
     */
    int registerUser() throws RegisterUserException;

}
