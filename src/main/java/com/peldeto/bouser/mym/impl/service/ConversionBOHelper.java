/*
 * Static mappers between back-office response models and the app's business objects. User profiles
 * go both ways; vehicles, orders, contracts, dealers, maintenance plans, operation packages,
 * playlists, offers, agendas and missions are turned into new BOs, while update info BOs are
 * stamped in place with their key fields. The methods hold no state of their own; the one shared
 * piece is fromSeconds, which several mappers use to turn timestamps into Dates. Some mappers
 * build on others: toUserCarBO uses toOrderBO, toMaintenanceBO builds steps and checks through
 * private helpers, and the operation mappers nest packages with their sub-packages. Most public
 * mappers read their main argument without a null check.
 */
package com.peldeto.bouser.mym.impl.service;

import android.content.Context;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceOperationBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.MissionBO;
import com.peldeto.bouser.mym.bo.OfferBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.bouser.mym.bo.PlaylistBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.bouser.mym.rest.mapping.Agenda;
import com.peldeto.bouser.mym.rest.mapping.ContractServiceInfo;
import com.peldeto.bouser.mym.rest.mapping.Control;
import com.peldeto.bouser.mym.rest.mapping.Dealer;
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo;
import com.peldeto.bouser.mym.rest.mapping.Mission;
import com.peldeto.bouser.mym.rest.mapping.Offer;
import com.peldeto.bouser.mym.rest.mapping.OperationForfait;
import com.peldeto.bouser.mym.rest.mapping.Order;
import com.peldeto.bouser.mym.rest.mapping.PlayList;
import com.peldeto.bouser.mym.rest.mapping.UserInfo;
import com.peldeto.bouser.mym.rest.mapping.UserVehicle;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO;
import com.peldeto.mmx.dealers.idealers.bo.ServicesBO;
import com.peldeto.mmx.ihubapp.bo.EnumCarMaker;
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle;
import com.peldeto.mmx.user.iuser.bo.OrderBO;
import com.peldeto.mmx.user.iuser.bo.UserBO;

import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.bouser.mym.rest.mapping.BOResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the back office's Gson models into the business objects the app keeps, and back for the
 * profile update. Back-office dates are epoch seconds; 0 means "not sent".
 */
public final class ConversionBOHelper {

    /**
     * Multiplier from the back office's seconds to the milliseconds that java.util.Date expects;
     * for example, 90 seconds becomes 90,000 ms.
     */
    private static final long ONE_SECOND_IN_MILLIS = 1000L;

    /**
     * Private constructor: the class offers only static methods and is not meant to be
     * instantiated.
     */
    private ConversionBOHelper() {
    }

    /**
     * Zero and negative values give null instead of a Date at the epoch, so an absent back-office
     * date stays absent in the BO; for example, 0 gives null and 90 gives a Date 90,000 ms after
     * the epoch.
     */
    private static Date fromSeconds(long seconds) {
        return seconds > 0 ? new Date(seconds * ONE_SECOND_IN_MILLIS) : null;
    }

    // User

    public static UserInfo.Profile toUserInfo(UserBO user) {
        // Builds the outgoing profile from the user BO, field by field. Fields that toUserBO
        // reads, such as active services and the membership flag, are not written here. The user
        // is dereferenced without a check.
        UserInfo.Profile profile = new UserInfo.Profile();
        profile.setId(user.getAccountId());
        profile.setEmail(user.getEmail());
        // name() sends the enum constant's name, which toTitle matches back case-insensitively, so
        // a title survives the round trip; a missing title sends a null code.
        profile.setCivilityCode(user.getTitle() != null ? user.getTitle().name() : null);
        profile.setFirstName(user.getFirstName());
        profile.setLastName(user.getLastName());
        profile.setAddress(user.getAddress1());
        profile.setZipCode(user.getZipCode());
        profile.setCity(user.getCity());
        profile.setCountry(user.getCountry());
        profile.setPhone(user.getPhone());
        profile.setMobile(user.getMobile());
        return profile;
    }

    /**
     * Reverse of toUserInfo, producing the merge BO the app stores; the profile is read without a
     * null check.
     */
    public static UserMergeBO toUserBO(UserInfo.Profile profile) {
        UserMergeBO user = new UserMergeBO();
        user.setAccountId(profile.getId());
        user.setEmail(profile.getEmail());
        user.setTitle(toTitle(profile.getCivilityCode()));
        user.setFirstName(profile.getFirstName());
        user.setLastName(profile.getLastName());
        user.setAddress1(profile.getAddress());
        user.setZipCode(profile.getZipCode());
        user.setCity(profile.getCity());
        user.setCountry(profile.getCountry());
        user.setPhone(profile.getPhone());
        user.setMobile(profile.getMobile());
        user.setActiveServices(profile.getActiveServices());
        // The check keeps an absent flag from overwriting the BO's own value for onlyYouMember.
        if (profile.getOnlyYouMember() != null) {
            user.setOnlyYouMember(profile.getOnlyYouMember());
        }
        return user;
    }

    /** An absent or unknown civility code gives UNKNOWN. */
    private static EnumUserTitle toTitle(String civilityCode) {
        if (civilityCode != null) {
            // Linear scan over all enum constants that compares names while ignoring case; for
            // example, the code "abc" matches a constant named ABC.
            for (EnumUserTitle title : EnumUserTitle.values()) {
                if (title.name().equalsIgnoreCase(civilityCode)) {
                    return title;
                }
            }
        }
        // Reached both for a null code and for a code that matches no constant.
        return EnumUserTitle.UNKNOWN;
    }

    // Vehicles and orders

    public static UserCarMergeBO toUserCarBO(String userEmail, UserVehicle vehicle, EnumCarMaker brand) {
        // The vehicle is read without a null check, while brand may be null.
        UserCarMergeBO car = new UserCarMergeBO();
        car.setUserEmail(userEmail);
        car.setVin(vehicle.getVin());
        car.setLcdv(vehicle.getLcdv());
        // The same label fills both the name and the model; the short label goes into shortModel
        // on the next lines.
        car.setName(vehicle.getLabel());
        car.setModel(vehicle.getLabel());
        car.setShortModel(vehicle.getShortLabel());
        car.setUrlVisuel(vehicle.getVisualUrl());
        car.setCarMaker(brand);
        // carMaker takes the brand as given, even null, but the brand string is set from the enum
        // name only when a brand exists.
        if (brand != null) {
            car.setBrand(brand.name());
        }
        car.setProtocolsEligibility(vehicle.getEligibility());
        car.setAttributes(vehicle.getAttributes());
        // Mileage is copied only when the nested mileage object is present, and it is cast to long
        // for the BO.
        if (vehicle.getMileage() != null) {
            car.setMileage((long) vehicle.getMileage().getMileage());
        }
        // A vehicle still on order carries its order id and the order's progress.
        boolean isOrder = !TextUtils.isEmpty(vehicle.getOIDInCommand()) || vehicle.getOrder() != null;
        // Either signal is enough: an OID with no order object counts as an order, and so does an
        // order object with an empty OID. orderId and oid both hold the same OID string.
        car.setIsOrder(isOrder);
        car.setOrderId(vehicle.getOIDInCommand());
        car.setOid(vehicle.getOIDInCommand());
        // The order BO gets the same user email, so it is filed under the same user as the car.
        if (vehicle.getOrder() != null) {
            car.setOrderBO(toOrderBO(userEmail, vehicle.getOrder()));
        }
        // Both timestamps go through fromSeconds, so a value of 0 leaves the date null.
        car.setWarrantyStartDate(fromSeconds(vehicle.getWarrantyStartDate()));
        car.setReviewMaxDate(fromSeconds(vehicle.getReviewMaxDate()));
        car.setTypeVehicle(vehicle.getTypeVehicle());
        return car;
    }

    /** A vehicle looked up by VIN or registration: not yet the user's, so no email. */
    public static UserCarMergeBO onGetVehicleInfoSuccess(UserVehicle vehicle, String immat, EnumCarMaker brand) {
        // Reuses the full car mapping with a null email, then adds the registration the lookup was
        // made with, which toUserCarBO does not set.
        UserCarMergeBO car = toUserCarBO(null, vehicle, brand);
        car.setImmat(immat);
        return car;
    }

    /**
     * Copies the order field by field; the order is read without a null check.
     */
    public static OrderBO toOrderBO(String userEmail, Order order) {
        OrderBO orderBO = new OrderBO();
        orderBO.setId(order.getId());
        orderBO.setUserEmail(userEmail);
        orderBO.setType(order.getType());
        orderBO.setDescription(order.getDescription());
        orderBO.setDealerPhone(order.getDealerPhone());
        orderBO.setCurrentStep(order.getCurrentStep());
        orderBO.setAvailableSteps(order.getAvailableSteps());
        // Creation and update dates are passed through unconverted, unlike the car timestamps,
        // which go through fromSeconds.
        orderBO.setCreationDate(order.getCreationDate());
        orderBO.setUpdateDate(order.getUpdateDate());
        return orderBO;
    }

    /** Null when there is no contract. */
    public static UserContractMergeBO toUserContractBO(String vin, String userEmail, ContractServiceInfo info) {
        if (info == null) {
            return null;
        }
        // The contract is keyed by the VIN and email passed in, not by anything in the info.
        UserContractMergeBO contract = new UserContractMergeBO();
        contract.setVin(vin);
        contract.setUserEmail(userEmail);
        // The info's code becomes the contract ID.
        contract.setContractID(info.getCode());
        contract.setType(info.getType());
        contract.setLabel(info.getLabel());
        contract.setTitle(info.getTitle());
        contract.setCategory(info.getCategory());
        contract.set_extensible(info.getExtensible());
        contract.setStatus_reason(info.getStatusReason());
        contract.setLevel(info.getLevel());
        contract.setStatus(info.getStatus());
        // Start and end dates are copied as the back office gives them, without fromSeconds.
        contract.setContractStartDate(info.getStartDate());
        contract.setContractEndDate(info.getEndDate());
        contract.setAssociationID(info.getAssociationId());
        contract.setCodeSecure(info.getCodeSecure());
        contract.setListFDS(info.getFds());
        contract.setProducts(info.getProducts());
        return contract;
    }

    // Dealers

    public static DealerBO toDealerBO(Dealer dealer) {
        DealerBO dealerBO = new DealerBO();
        // The value from getSiteGeo becomes the BO id.
        dealerBO.setId(dealer.getSiteGeo());
        dealerBO.setName(dealer.getName());
        dealerBO.setType(dealer.getType());
        dealerBO.setCulture(dealer.getCulture());
        dealerBO.setRrdi(dealer.getRRDI());
        dealerBO.setDistance(dealer.getDistanceFromPoint());
        dealerBO.setOnlineFormUrl(dealer.getOnlineFormUrl());
        dealerBO.setJockey(dealer.isJockey());
        // Each nested block (coordinates, address, phones, emails, note) is optional; when one is
        // absent, the matching BO fields are simply left unset.
        if (dealer.getCoordinates() != null) {
            dealerBO.setLatitude(dealer.getCoordinates().getLatitude());
            dealerBO.setLongitude(dealer.getCoordinates().getLongitude());
        }
        if (dealer.getAddress() != null) {
            Dealer.Address address = dealer.getAddress();
            AddressBO addressBO = new AddressBO();
            addressBO.setLine1(address.getLine1());
            addressBO.setLine2(address.getLine2());
            addressBO.setLine3(address.getLine3());
            addressBO.setZipCode(address.getZipCode());
            addressBO.setCity(address.getCity());
            addressBO.setDepartment(address.getDepartment());
            addressBO.setRegion(address.getRegion());
            addressBO.setCountry(address.getCountry());
            dealerBO.setAddress(addressBO);
        }
        if (dealer.getPhones() != null) {
            dealerBO.setPhoneNumber(dealer.getPhones().getPhoneNumber());
        }
        if (dealer.getEmails() != null) {
            dealerBO.setEmail(dealer.getEmails().getEmail());
        }
        Dealer.Note note = dealer.getNote();
        if (note != null) {
            // The APV and VN notes are read separately, so a dealer may have one without the
            // other.
            if (note.getApv() != null) {
                dealerBO.setNoteApv(note.getApv().getNote());
                dealerBO.setTotalApv(note.getApv().getTotal());
            }
            if (note.getVn() != null) {
                dealerBO.setNoteVn(note.getVn().getNote());
                dealerBO.setTotalVn(note.getVn().getTotal());
            }
            // The URLs are copied whenever the note exists, even if neither sub-note does.
            dealerBO.setUrlApv(note.getUrlApv());
            dealerBO.setUrlVn(note.getUrlVn());
        }
        // The business, opening-hours and services lists are always set, as empty lists when the
        // back office sent none, so callers can iterate them without null checks.
        List<BusinessBO> businesses = new ArrayList<>();
        if (dealer.getBusinessList() != null) {
            for (Dealer.Business business : dealer.getBusinessList()) {
                BusinessBO businessBO = new BusinessBO();
                businessBO.setCode(business.getCode());
                businessBO.setType(business.getType());
                // The business label is stored as the description.
                businessBO.setDescription(business.getLabel());
                businesses.add(businessBO);
            }
        }
        dealerBO.setBusinesses(businesses);
        List<OpeningHourBO> openingHours = new ArrayList<>();
        if (dealer.getOpeningHoursList() != null) {
            for (Dealer.OpeningHours hours : dealer.getOpeningHoursList()) {
                OpeningHourBO openingHourBO = new OpeningHourBO();
                // An opening-hours entry keeps its type as the code and its label as the
                // description.
                openingHourBO.setCode(hours.getType());
                openingHourBO.setDescription(hours.getLabel());
                openingHours.add(openingHourBO);
            }
        }
        dealerBO.setOpeningHours(openingHours);
        List<ServicesBO> services = new ArrayList<>();
        if (dealer.getServicesList() != null) {
            for (Dealer.Services service : dealer.getServicesList()) {
                ServicesBO servicesBO = new ServicesBO();
                servicesBO.setCode(service.getCode());
                servicesBO.setLabel(service.getLabel());
                servicesBO.setOpeningHours(service.getOpeningHours());
                services.add(servicesBO);
            }
        }
        dealerBO.setServices(services);
        return dealerBO;
    }

    // Maintenance

    /**
     * The days and distance left come from the caller, unless it has none (both -1 or both 0)
     * and the back office sent some; then they and the "passed" flag come from the answer.
     */
    public static MaintenanceBO toMaintenanceBO(GetMaintenanceInfo data, int maintenanceDays, long maintenanceMileage,
                                                boolean maintenancePassed) {
        MaintenanceBO maintenance = new MaintenanceBO();
        maintenance.setMileage(data.getMileage());
        // lastUpdate is converted directly, not through fromSeconds, so a value of 0 gives the
        // epoch date instead of null.
        maintenance.setDate(new Date(data.getLastUpdate() * ONE_SECOND_IN_MILLIS));
        maintenance.setVin(data.getVin());
        // The caller has no values only when both are -1 or both are 0; a mix such as -1 days and
        // 0 mileage counts as given.
        boolean noneGiven = (maintenanceDays == -1 && maintenanceMileage == -1L) || (maintenanceDays == 0 && maintenanceMileage == 0L);
        // Example: the caller gives -1/-1 and the answer has 30 days and 1500 mileage, so the BO
        // gets 30 and 1500 with passed false. If the answer has 0/0, the caller's -1/-1 and its
        // flag are kept instead.
        if (noneGiven && (data.getDaysBeforeMaintenance() != 0 || data.getMileageBeforeMaintenance() != 0L)) {
            maintenance.setCarNextMaintenanceDays(data.getDaysBeforeMaintenance());
            maintenance.setCarNextMaintenanceDistance(data.getMileageBeforeMaintenance());
            // The maintenance counts as passed when either remaining value is below -1, for
            // example -5 days; -1 itself does not count.
            maintenance.setCarMaintenancePassed(data.getDaysBeforeMaintenance() < -1 || data.getMileageBeforeMaintenance() < -1);
        } else {
            // Used when the caller gave values, or when neither side has any.
            maintenance.setCarNextMaintenanceDays(maintenanceDays);
            maintenance.setCarNextMaintenanceDistance(maintenanceMileage);
            maintenance.setCarMaintenancePassed(maintenancePassed);
        }

        // Steps are always set, as an empty list when there are no pas entries.
        List<MaintenanceStepBO> steps = new ArrayList<>();
        if (data.getPas() != null) {
            for (GetMaintenanceInfo.Pas pas : data.getPas()) {
                // Each step also receives the plan's type.
                steps.add(toMaintenanceStepBO(data.getType(), pas));
            }
        }
        maintenance.setSteps(steps);

        // Technical checks are set only when the controls list exists; otherwise the BO field is
        // left untouched, unlike steps.
        if (data.getControls() != null && data.getControls().getList() != null) {
            List<TechnicalCheckBO> checks = new ArrayList<>();
            for (Control control : data.getControls().getList()) {
                checks.add(toTechnicalCheckBO(data.getVin(), control));
            }
            maintenance.setTechnicalChecks(checks);
        }
        return maintenance;
    }

    private static MaintenanceStepBO toMaintenanceStepBO(String type, GetMaintenanceInfo.Pas pas) {
        MaintenanceStepBO step = new MaintenanceStepBO();
        step.setCategory(pas.getCategory());
        // The reference is kept only for steps of category 5.
        if (pas.getCategory() == 5) {
            step.setReference(pas.getReference());
        }
        step.setType(type);
        // Theoretical values come from theo and computed ones from calc; either block may be
        // absent, which leaves its fields unset.
        if (pas.getTheo() != null) {
            step.setAge(pas.getTheo().getAge());
            step.setMileageTheo(pas.getTheo().getMileage());
            step.setTheoricDate(fromSeconds(pas.getTheo().getDateTimestamp()));
            step.setAgeId(pas.getTheo().getAgeId());
            step.setMileageId(pas.getTheo().getMileageId());
        }
        if (pas.getCalc() != null) {
            step.setMileageComputed(pas.getCalc().getMileage());
            step.setDateComputed(fromSeconds(pas.getCalc().getDateTimestamp()));
        }
        // Operations stay unset when there are no labels, rather than becoming an empty list.
        if (pas.getLabels() != null && !pas.getLabels().isEmpty()) {
            List<MaintenanceOperationBO> operations = new ArrayList<>();
            for (GetMaintenanceInfo.Label label : pas.getLabels()) {
                MaintenanceOperationBO operation = new MaintenanceOperationBO();
                operation.setTitle(label.getTitle());
                operation.setDetails(label.getDetails());
                operations.add(operation);
            }
            step.setOperations(operations);
        }
        // isPerformed is an int flag, and only 1 marks the step as performed.
        step.setPerformed(pas.getIsPerformed() == 1);
        GetMaintenanceInfo.Performed performed = pas.getPerformed();
        // Performed details, including the source, are copied only when the step is flagged
        // performed and a performed block exists.
        if (step.isPerformed() && performed != null) {
            step.setPerformedId(performed.getId());
            // These timestamps are converted directly, so a value of 0 gives the epoch rather than
            // null.
            step.setPerformedDateUpdated(new Date(performed.getUpdatedTimestamp() * ONE_SECOND_IN_MILLIS));
            step.setPerformedDateCreated(new Date(performed.getCreatedTimestamp() * ONE_SECOND_IN_MILLIS));
            step.setPerformedCost(performed.getCost());
            step.setPerformedComment(performed.getComments());
            step.setPerformedMileage(performed.getMileage());
            step.setSource(pas.getSource());
        }
        if (pas.getOperation() != null) {
            step.setOperationBO(toOperationBO(pas.getOperation()));
        }
        // Repairer data is read whenever a performed block exists, even if the step is not flagged
        // performed.
        if (performed != null && performed.getRepairer() != null) {
            GetMaintenanceInfo.Repairer repairer = performed.getRepairer();
            step.setAuthorized_dealer(repairer.isAuthorized_dealer());
            step.setName(repairer.getName());
            step.setCity(repairer.getCity());
            step.setAddress(repairer.getAddress());
            step.setZip_code(repairer.getZip_code());
        }
        return step;
    }

    /**
     * Builds one check, tied to the plan's VIN.
     */
    private static TechnicalCheckBO toTechnicalCheckBO(String vin, Control control) {
        TechnicalCheckBO check = new TechnicalCheckBO();
        check.setVin(vin);
        // The timestamp is converted directly, so a value of 0 gives the epoch date.
        check.setTheoricDate(new Date(control.getTimestamp() * ONE_SECOND_IN_MILLIS));
        check.setId(control.getId());
        // A null isPerformed counts as not performed; only 1 counts as performed.
        check.setPerformed(control.getIsPerformed() != null && control.getIsPerformed() == 1);
        // Only a value of 1 raises the alert.
        check.setAlert(control.getIs_alert() == 1);
        GetMaintenanceInfo.Performed performed = control.getPerformed();
        // Performed details are copied whenever the block exists, whatever the performed flag
        // says.
        if (performed != null) {
            check.setPerformedDateCreated(new Date(performed.getCreatedTimestamp() * ONE_SECOND_IN_MILLIS));
            check.setPerformedDateUpdated(new Date(performed.getUpdatedTimestamp() * ONE_SECOND_IN_MILLIS));
            check.setPerformedComment(performed.getComments());
            check.setPerformedCost(performed.getCost());
            check.setPerformedMileage(performed.getMileage());
            check.setPerformedId(performed.getId());
        }
        return check;
    }

    /** Never null: no operations give an empty list. */
    public static List<OperationBO> toOperationBOList(OperationForfait data) {
        List<OperationBO> operations = new ArrayList<>();
        // A null answer and a null operations list both give the empty list.
        if (data != null && data.getOperations() != null) {
            for (OperationForfait.Operation operation : data.getOperations()) {
                operations.add(toOperationBO(operation));
            }
        }
        return operations;
    }

    private static OperationBO toOperationBO(OperationForfait.Operation operation) {
        OperationBO operationBO = new OperationBO();
        operationBO.setId(operation.getId());
        operationBO.setType(operation.getType());
        operationBO.setTitle(operation.getTitle());
        operationBO.setCode(operation.getCode());
        operationBO.setIcon(operation.getIcon());
        operationBO.setMaintenance(operation.getMaintenance());
        operationBO.setSecurity(operation.getSecurity());
        operationBO.setAlerts(operation.getAlerts());
        // Packages are set only when present. A top-level package gets an empty parent reference,
        // and its sub-packages get that package's reference, one level deep only.
        if (operation.getPackages() != null) {
            List<PackageBO> packages = new ArrayList<>();
            for (GetMaintenanceInfo.Forfait forfait : operation.getPackages()) {
                PackageBO packageBO = toPackageBO(forfait, "");
                if (forfait.getSubPackages() != null) {
                    List<PackageBO> subpackages = new ArrayList<>();
                    for (GetMaintenanceInfo.Forfait sub : forfait.getSubPackages()) {
                        // Example: a package with reference R and two sub-packages yields two
                        // PackageBOs with parentReference R, attached to R's BO rather than added
                        // to the flat list.
                        subpackages.add(toPackageBO(sub, packageBO.getReference()));
                    }
                    packageBO.setSubpackages(subpackages);
                }
                packages.add(packageBO);
            }
            operationBO.setPackages(packages);
        }
        return operationBO;
    }

    /**
     * Plain field copy; the description goes into setDescriptions and the parent reference comes
     * from the caller.
     */
    private static PackageBO toPackageBO(GetMaintenanceInfo.Forfait forfait, String parentReference) {
        PackageBO packageBO = new PackageBO();
        packageBO.setReference(forfait.getReference());
        packageBO.setReferenceTp(forfait.getReferenceTp());
        packageBO.setTitle(forfait.getTitle());
        packageBO.setDescriptions(forfait.getDescription());
        packageBO.setNature(forfait.getNature());
        packageBO.setNiveauZt(forfait.getNiveauZt());
        packageBO.setOperation(forfait.getOperation());
        packageBO.setTypeOperation(forfait.getTypeOperation());
        packageBO.setTypeBtob(forfait.getTypeBtob());
        packageBO.setPrice(forfait.getPrice());
        packageBO.setParentReference(parentReference);
        return packageBO;
    }

    // Videos and valet service

    /** Playlists without videos are left out. */
    public static List<PlaylistBO> toPlayListBOs(Context context, List<PlayList> playLists) {
        List<PlaylistBO> playlistBOs = new ArrayList<>();
        if (playLists != null) {
            for (PlayList playList : playLists) {
                // A null or empty video list skips the playlist, so the output can be shorter than
                // the input; for example, three playlists with one empty give two.
                if (playList.getVideos() == null || playList.getVideos().isEmpty()) {
                    continue;
                }
                PlaylistBO playlistBO = new PlaylistBO();
                playlistBO.setTitle(playList.getTitle());
                List<String> urls = new ArrayList<>();
                // Only each video's URL is kept, in list order.
                for (PlayList.Video video : playList.getVideos()) {
                    urls.add(video.getUrl());
                }
                playlistBO.setVideoUrls(urls);
                playlistBOs.add(playlistBO);
            }
        }
        return playlistBOs;
    }

    public static OfferBO toOfferBO(Offer offer) {
        // Only the id, price and currency are carried over.
        OfferBO offerBO = new OfferBO();
        offerBO.setId(offer.getId());
        offerBO.setPrice(offer.getPrice());
        offerBO.setCurrency(offer.getCurrency());
        return offerBO;
    }

    /**
     * The agenda of a dealer: its days and time slots in the order given; a day without a slot
     * list keeps it null.
     */
    public static DealerAgendaBO toDealerAgendaBO(Agenda agenda) {
        DealerAgendaBO agendaBO = new DealerAgendaBO();
        agendaBO.setStartDay(agenda.getStartDay());
        agendaBO.setEndDay(agenda.getEndDay());
        agendaBO.setDiscountEnabled(agenda.isDiscountEnabled());
        // A LinkedHashMap keeps insertion order, so the days come out in the iteration order of
        // the answer's map.
        Map<String, List<DealerAgendaBO.TimeSlotBO>> mapAvailability = new LinkedHashMap<>();
        if (agenda.getMapAvailability() != null) {
            for (Map.Entry<String, List<Agenda.TimeSlot>> entry : agenda.getMapAvailability().entrySet()) {
                // slotBOs starts null, so a day whose slot list is null stays in the map with a
                // null value, while a day with an empty list gets an empty list.
                List<DealerAgendaBO.TimeSlotBO> slotBOs = null;
                if (entry.getValue() != null) {
                    slotBOs = new ArrayList<>();
                    for (Agenda.TimeSlot slot : entry.getValue()) {
                        DealerAgendaBO.TimeSlotBO slotBO = new DealerAgendaBO.TimeSlotBO();
                        slotBO.setDay(slot.getDay());
                        slotBO.setStartTime(slot.getStartTime());
                        slotBO.setEndTime(slot.getEndTime());
                        slotBO.setDiscount(slot.getDiscount());
                        slotBOs.add(slotBO);
                    }
                }
                mapAvailability.put(entry.getKey(), slotBOs);
            }
        }
        agendaBO.setMapAvailability(mapAvailability);
        return agendaBO;
    }

    public static MissionBO toMissionBO(Mission mission) {
        MissionBO missionBO = new MissionBO();
        missionBO.setPublicId(mission.getPublicId());
        missionBO.setStatus(mission.getStatus());
        // Start and end go through fromSeconds, so a mission without times keeps null dates.
        missionBO.setStart(fromSeconds(mission.getStart()));
        missionBO.setEnd(fromSeconds(mission.getEnd()));
        missionBO.setDropLocation(mission.getDropLocation());
        missionBO.setBackLocation(mission.getBackLocation());
        return missionBO;
    }
    /**
     * The update info of a back-office answer, as the row of this user's car and update type.
     */
    public static CarUpdateInfoBO onSuccesReloadCarUpdateInfo(BOResponse<CarUpdateInfoBO> response, String vin, String userEmail, String type) {
        // Unwraps the success payload and stamps it; a null payload fails in the first setter call
        // of onSuccesReloadUpdateInfoObject.
        return onSuccesReloadUpdateInfoObject(response.getSuccess(), vin, userEmail, type);
    }

    /**
     * Ties the update info to this user's car and update type, the key its table stores it under.
     */
    public static CarUpdateInfoBO onSuccesReloadUpdateInfoObject(CarUpdateInfoBO carUpdateInfo, String vin, String userEmail, String type) {
        // Changes and returns the same object it was given, so the caller's instance also carries
        // the VIN, email and type.
        carUpdateInfo.setVin(vin);
        carUpdateInfo.setUserEmail(userEmail);
        carUpdateInfo.setType(type);
        return carUpdateInfo;
    }

    /**
     * MapCare answers one update info per map: each becomes a row of this user's car and type.
     */
    public static List<CarUpdateInfoBO> onSuccesReloadMapcareUpdateInfo(List<CarUpdateInfoBO> carUpdateInfos, String vin, String userEmail, String type) {
        // The input list is iterated without a null check.
        List<CarUpdateInfoBO> rows = new ArrayList<>();
        // Each input object is stamped in place and collected in input order, so the returned rows
        // are the same instances as the input.
        for (CarUpdateInfoBO carUpdateInfo : carUpdateInfos) {
            rows.add(onSuccesReloadUpdateInfoObject(carUpdateInfo, vin, userEmail, type));
        }
        return rows;
    }
}
