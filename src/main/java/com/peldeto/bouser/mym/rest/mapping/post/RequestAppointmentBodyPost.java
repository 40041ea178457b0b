/*
 * Builds the request body for booking a service appointment. The base class receives the auth
 * token and language, and the constructor fills one JsonObject that Gson writes under the "rdv"
 * key. Operations are flattened into a single "operations" array: each package becomes one entry,
 * preceded by its subpackages, and their prices are summed into "total". Operations without
 * packages get an entry with no price.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

import java.util.ArrayList;
import java.util.List;

public class RequestAppointmentBodyPost extends BaseBodyPost {

    /**
     * Built once in the constructor; getData hands out this same instance, so changes by a caller
     * alter the body that is sent.
     */
    private @SerializedName("rdv")
    JsonObject data = new JsonObject();

    /**
     * pDealer, pTimeSlot and pListOperations are dereferenced with no null check, so a null for
     * any of them throws a NullPointerException here.
     */
    public RequestAppointmentBodyPost(String pAuthToken, String pLang, DealerBO pDealer, List<OperationBO> pListOperations, DealerAgendaBO.TimeSlotBO pTimeSlot, String pComment, String pPhone, int pContact, boolean pMobility, int basketId, boolean modificationRdv, String idLeadContact, String valetService) {

        super(pAuthToken, pLang);

        data.addProperty("sitegeo", pDealer.getId());

        data.addProperty("day", pTimeSlot.getDay());
        data.addProperty("hour", pTimeSlot.getStartTime());
        data.addProperty("discount", pTimeSlot.getDiscount());

        // addProperty turns a null string into JSON null, so "valet_service" is always present,
        // even when no valet service is given.
        data.addProperty("valet_service", valetService);

        List<JsonObject> operations = new ArrayList<>();

        // Example: one operation with a package priced 50 that has subpackages priced 10 and 20
        // yields entries 10, 20, 50 and a total of 80.
        int total = 0;
        for (OperationBO operation : pListOperations) {
            if (operation.getPackages() != null && !operation.getPackages().isEmpty()) {
                for (PackageBO packageBO : operation.getPackages()) {
                    // The parent entry is built first but added after the loop, so its subpackages
                    // come before it in the array.
                    JsonObject operationJson = toJsonObject(operation, packageBO);
                    // Only one level of subpackages is visited; nested subpackages of a subpackage
                    // are not emitted or priced.
                    if (packageBO.getSubpackages() != null) {
                        for (PackageBO subPackageBO : packageBO.getSubpackages()) {
                            operations.add(toJsonObject(operation, subPackageBO));
                            total += subPackageBO.getPrice();
                        }
                    }
                    operations.add(operationJson);
                    total += packageBO.getPrice();
                }
            }
            else {
                // Operations with a null or empty package list carry no "price" or "operation" key
                // and add nothing to total.
                JsonObject operationJson = new JsonObject();
                operationJson.addProperty("title", operation.getTitle());
                operationJson.addProperty("reference", operation.getCode());
                operationJson.addProperty("period", 0);
                operationJson.addProperty("type", operation.getType());
                operations.add(operationJson);
            }
        }
        data.add("operations", new Gson().toJsonTree(operations).getAsJsonArray());
        data.addProperty("total", total);


        // TextUtils.isEmpty is true for both null and "", and in that case the "phones" key is
        // left out entirely.
        if (!TextUtils.isEmpty(pPhone)) {
            List<JsonObject> phones = new ArrayList<>(1);
            JsonObject phoneObj = new JsonObject();
            phoneObj.addProperty("phone", pPhone);
            phones.add(phoneObj);

            data.add("phones", new Gson().toJsonTree(phones).getAsJsonArray());
        }

        data.addProperty("comment", pComment);
        data.addProperty("contact", pContact);
        // mobility is sent as the number 1 or 0, whereas modificationRdv below is sent as a JSON
        // boolean.
        data.addProperty("mobility", pMobility ? 1 : 0);
        data.addProperty("basketId", basketId);
        data.addProperty("modificationRdv", modificationRdv);
        data.addProperty("id_rdv_leads", idLeadContact);
    }

    /**
     * Reference, title, price and operation come from the package, type from the parent operation,
     * and period is fixed at 0.
     */
    private JsonObject toJsonObject(OperationBO operation, PackageBO packageBO) {
        JsonObject operationJson = new JsonObject();
        operationJson.addProperty("reference", packageBO.getReference());
        operationJson.addProperty("title", packageBO.getTitle());
        operationJson.addProperty("price", packageBO.getPrice());
        operationJson.addProperty("operation", packageBO.getOperation());
        operationJson.addProperty("period", 0);
        operationJson.addProperty("type", operation.getType());
        return operationJson;
    }


    public JsonObject getData() {
        return this.data;
    }
}
