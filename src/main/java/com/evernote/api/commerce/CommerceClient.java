/*
 * Runs each commerce operation as a blocking request and reply over two protocol objects. A public
 * method calls a private send method, which stamps a new sequence number and writes the operation
 * name and its Args object to oprot. A private recv method then reads one reply from iprot and
 * turns it into a value or an exception, in this order: a server-side application error, a
 * sequence mismatch, the decoded success value, then each declared exception in turn. The seqId
 * field is the only state shared between the two halves, so each send must be followed by its own
 * recv before another call starts. Every error raised while receiving leaves through rethrow,
 * which lets checked exceptions pass without being declared.
 */
package com.evernote.api.commerce;

import com.evernote.thrift.protocol.TMessage;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.TApplicationException;

import java.util.List;

/**
 * Client for the commerce service. Each call writes a request message and reads the matching reply.
 */
public final class CommerceClient implements com.evernote.thrift.TServiceClient {

    /**
     * Replies are read from iprot and requests are written to oprot. The constructor takes them as
     * given, so they may be one protocol object or two separate ones.
     */
    protected TProtocol iprot;
    protected TProtocol oprot;

    /**
     * Holds the last sequence number sent. It starts at 0 and each send pre-increments it, so the
     * first request of a new client carries 1 and its reply must carry 1 as well. Being an int, it
     * wraps to a negative value after Integer.MAX_VALUE requests. The receive check only tests for
     * an exact match, never for ordering.
     */
    protected int seqId;

    /**
     * Nothing is opened or checked here. A null protocol only fails later, when a call first uses
     * it.
     */
    public CommerceClient(TProtocol iprot, TProtocol oprot) {
        this.iprot = iprot;
        this.oprot = oprot;
    }

    /**
     * Hands out the same output protocol that every send writes to, as the TServiceClient
     * interface requires.
     */
    @Override
    public final TProtocol a() {
        return this.oprot;
    }

    public final Cart getCartContents(String authenticationToken) {
        // Every public operation follows this shape: send and receive run back to back on the
        // calling thread. The method returns only after the reply has been read or reading has
        // thrown.
        sendGetCartContents(authenticationToken);
        return recvGetCartContents();
    }

    private void sendGetCartContents(String authenticationToken) {
        // ++seqId runs before the message is built, so the number written here is exactly the
        // value recvGetCartContents later compares against. Every send in this class uses message
        // type 1.
        oprot.a(new TMessage("getCartContents", (byte) 1, ++this.seqId));
        new GetCartContentsArgs(authenticationToken).write(oprot);
        this.oprot.r().b();
    }

    private Cart recvGetCartContents() {
        try {
            // The reply's TMessage is read first, and its type and number decide which branch
            // below runs.
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                // A server-side failure arrives as a TApplicationException payload instead of a
                // result struct. It is read, followed by the same iprot.a() call the success path
                // makes, and only then thrown.
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            // For example, with seqId at 5, a reply numbered 4 is rejected here with code 4
            // instead of being decoded as this call's result.
            if (msg.c != this.seqId) {
                throw new TApplicationException(
                    4,
                    "getCartContents failed: out of sequence response");
            }
            // A fresh result object for each reply means no outcome field can carry over from an
            // earlier call.
            GetCartContentsResult result = new GetCartContentsResult();
            result.read(iprot);
            // This is called before any field is inspected, so it runs whether the method then
            // returns or throws.
            iprot.a();
            // success is checked before any exception field. If a reply carried both a cart and an
            // error, the cart would be returned.
            if (result.success != null) {
                return result.success;
            }
            // The exception fields are checked in the fixed order user, not-found, system. The
            // first non-null one is thrown as the decoded object itself.
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.notFoundException != null) {
                throw result.notFoundException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            // Reached when the reply decoded but set none of the outcome fields. It is reported
            // with code 5 instead of returning null.
            throw new TApplicationException(
                5,
                "getCartContents failed: unknown result");
        } catch (Throwable thrown) {
            // The catch also receives the exceptions thrown just above and passes each one through
            // rethrow unchanged. Callers therefore see the original UserException,
            // TApplicationException or read error, not a wrapper.
            throw rethrow(thrown);
        }
    }

    /**
     * Country and language travel with the token in a single ResetCartContentsArgs. Unlike
     * getCartContents, this operation's declared failures are user, system and market, with no
     * not-found case.
     */
    public final Cart resetCartContents(String authenticationToken, String requestCountry, String requestLanguage) {
        sendResetCartContents(authenticationToken, requestCountry, requestLanguage);
        return recvResetCartContents();
    }

    private void sendResetCartContents(String authenticationToken, String requestCountry, String requestLanguage) {
        // Every send keeps this order: the message with the new seqId, then the args, then the
        // closing oprot.r().b() call. Swapping the first two steps would write the arguments ahead
        // of the message.
        oprot.a(new TMessage("resetCartContents", (byte) 1, ++this.seqId));
        new ResetCartContentsArgs(authenticationToken, requestCountry, requestLanguage).write(oprot);
        this.oprot.r().b();
    }

    private Cart recvResetCartContents() {
        try {
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            if (msg.c != this.seqId) {
                throw new TApplicationException(
                    4,
                    "resetCartContents failed: out of sequence response");
            }
            ResetCartResult result = new ResetCartResult();
            result.read(iprot);
            iprot.a();
            if (result.success != null) {
                return result.success;
            }
            // The exception order here is user, system, market. A reply carrying both a system and
            // a market exception surfaces only the system one.
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            if (result.marketException != null) {
                throw result.marketException;
            }
            throw new TApplicationException(
                5,
                "resetCartContents failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Takes only the token. The Cart comes back from ResetCheckoutDetailsInCartResult under the
     * same success-first rule, with user, system and market as the possible failures.
     */
    public final Cart resetCheckoutDetailsInCart(String authenticationToken) {
        sendResetCheckoutDetailsInCart(authenticationToken);
        return recvResetCheckoutDetailsInCart();
    }

    private void sendResetCheckoutDetailsInCart(String authenticationToken) {
        oprot.a(new TMessage("resetCheckoutDetailsInCart", (byte) 1, ++this.seqId));
        new ResetCheckoutDetailsInCartArgs(authenticationToken).write(oprot);
        this.oprot.r().b();
    }

    private Cart recvResetCheckoutDetailsInCart() {
        try {
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            // seqId is read as it stands at receive time. If another call's send ran on this
            // client in between, this check fails even for a correct reply.
            if (msg.c != seqId) {
                throw new TApplicationException(
                    4,
                    "resetCheckoutDetailsInCart failed: out of sequence response");
            }
            ResetCheckoutDetailsInCartResult result = new ResetCheckoutDetailsInCartResult();
            result.read(iprot);
            iprot.a();
            if (result.success != null) {
                return result.success;
            }
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            if (result.marketException != null) {
                throw result.marketException;
            }
            throw new TApplicationException(
                5,
                "resetCheckoutDetailsInCart failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The caller's Cart goes out in SetCartContentsArgs. The returned Cart is whatever the reply
     * decoded into result.success, and the failures are user, system and market.
     */
    public final Cart setCartContents(String authenticationToken, Cart cart) {
        sendSetCartContents(authenticationToken, cart);
        return recvSetCartContents();
    }

    private void sendSetCartContents(String authenticationToken, Cart cart) {
        oprot.a(new TMessage("setCartContents", (byte) 1, ++this.seqId));
        new SetCartContentsArgs(authenticationToken, cart).write(oprot);
        this.oprot.r().b();
    }

    private Cart recvSetCartContents() {
        try {
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            if (msg.c != this.seqId) {
                throw new TApplicationException(
                    4,
                    "setCartContents failed: out of sequence response");
            }
            SetCartContentsResult result = new SetCartContentsResult();
            result.read(iprot);
            iprot.a();
            if (result.success != null) {
                return result.success;
            }
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            if (result.marketException != null) {
                throw result.marketException;
            }
            throw new TApplicationException(
                5,
                "setCartContents failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends a UserAddressesArgs holding only the token and returns the decoded list as it is.
     */
    public final List<UserAddress> getUserAddresses(String authenticationToken) {
        sendGetUserAddresses(authenticationToken);
        return recvGetUserAddresses();
    }

    private void sendGetUserAddresses(String authenticationToken) {
        oprot.a(new TMessage("getUserAddresses", (byte) 1, ++this.seqId));
        new UserAddressesArgs(authenticationToken).write(oprot);
        this.oprot.r().b();
    }

    private List<UserAddress> recvGetUserAddresses() {
        try {
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            // The same exact match applies to every operation. A reply numbered 3 while seqId is 4
            // fails here even though it is only one behind.
            if (msg.c != seqId) {
                throw new TApplicationException(
                    4,
                    "getUserAddresses failed: out of sequence response");
            }
            UserAddressesResult result = new UserAddressesResult();
            result.read(iprot);
            iprot.a();
            // Any non-null list counts as success, including an empty one, so an empty list is
            // returned rather than treated as a missing result.
            if (result.success != null) {
                return result.success;
            }
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            if (result.marketException != null) {
                throw result.marketException;
            }
            throw new TApplicationException(
                5,
                "getUserAddresses failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the key as a String from GetPaymentEncryptionKeyResult. The failures it can raise
     * are user, not-found and system, checked in that order.
     */
    public final String getPaymentEncryptionKey(String authenticationToken) {
        sendGetPaymentEncryptionKey(authenticationToken);
        return recvGetPaymentEncryptionKey();
    }

    private void sendGetPaymentEncryptionKey(String authenticationToken) {
        oprot.a(new TMessage("getPaymentEncryptionKey", (byte) 1, ++this.seqId));
        new GetPaymentEncryptionKeyArgs(authenticationToken).write(oprot);
        this.oprot.r().b();
    }

    private String recvGetPaymentEncryptionKey() {
        try {
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            if (msg.c != seqId) {
                throw new TApplicationException(
                    4,
                    "getPaymentEncryptionKey failed: out of sequence response");
            }
            GetPaymentEncryptionKeyResult result = new GetPaymentEncryptionKeyResult();
            result.read(iprot);
            iprot.a();
            if (result.success != null) {
                return result.success;
            }
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.notFoundException != null) {
                throw result.notFoundException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            throw new TApplicationException(
                5,
                "getPaymentEncryptionKey failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same flow as getPaymentEncryptionKey, with a list of PaymentMethod as the success value and
     * the same user, not-found, system order.
     */
    public final List<PaymentMethod> getPaymentMethods(String authenticationToken) {
        sendGetPaymentMethods(authenticationToken);
        return recvGetPaymentMethods();
    }

    private void sendGetPaymentMethods(String authenticationToken) {
        oprot.a(new TMessage("getPaymentMethods", (byte) 1, ++this.seqId));
        new GetPaymentMethodsArgs(authenticationToken).write(oprot);
        this.oprot.r().b();
    }

    private List<PaymentMethod> recvGetPaymentMethods() {
        try {
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            if (msg.c != seqId) {
                throw new TApplicationException(
                    4,
                    "getPaymentMethods failed: out of sequence response");
            }
            GetPaymentMethodsResult result = new GetPaymentMethodsResult();
            result.read(iprot);
            iprot.a();
            if (result.success != null) {
                return result.success;
            }
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.notFoundException != null) {
                throw result.notFoundException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            throw new TApplicationException(
                5,
                "getPaymentMethods failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * cartVersionId travels as a long inside GetSupportedPaymentOptionsArgs. The client passes it
     * through without checking it, zero and negative values included, and the failures are user,
     * system and market.
     */
    public final List<CommerceServiceDetail> getSupportedPaymentOptions(String authenticationToken, long cartVersionId) {
        sendGetSupportedPaymentOptions(authenticationToken, cartVersionId);
        return recvGetSupportedPaymentOptions();
    }

    private void sendGetSupportedPaymentOptions(String authenticationToken, long cartVersionId) {
        oprot.a(new TMessage("getSupportedPaymentOptions", (byte) 1, ++this.seqId));
        new GetSupportedPaymentOptionsArgs(authenticationToken, cartVersionId).write(oprot);
        this.oprot.r().b();
    }

    private List<CommerceServiceDetail> recvGetSupportedPaymentOptions() {
        try {
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            if (msg.c != seqId) {
                throw new TApplicationException(
                    4,
                    "getSupportedPaymentOptions failed: out of sequence response");
            }
            GetSupportedPaymentOptionsResult result = new GetSupportedPaymentOptionsResult();
            result.read(iprot);
            iprot.a();
            if (result.success != null) {
                return result.success;
            }
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            if (result.marketException != null) {
                throw result.marketException;
            }
            throw new TApplicationException(
                5,
                "getSupportedPaymentOptions failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Built like getSupportedPaymentOptions: it takes the token and cart version and returns a
     * list of ShippingServiceLevelDetail, with user, system and market as the failures.
     */
    public final List<ShippingServiceLevelDetail> getSupportedShippingServiceLevels(String authenticationToken, long cartVersionId) {
        sendGetSupportedShippingServiceLevels(authenticationToken, cartVersionId);
        return recvGetSupportedShippingServiceLevels();
    }

    private void sendGetSupportedShippingServiceLevels(String authenticationToken, long cartVersionId) {
        oprot.a(new TMessage("getSupportedShippingServiceLevels", (byte) 1, ++this.seqId));
        new SupportedShippingServiceLevelsArgs(authenticationToken, cartVersionId).write(oprot);
        this.oprot.r().b();
    }

    private List<ShippingServiceLevelDetail> recvGetSupportedShippingServiceLevels() {
        try {
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            if (msg.c != seqId) {
                throw new TApplicationException(
                    4,
                    "getSupportedShippingServiceLevels failed: out of sequence response");
            }
            SupportedShippingServiceLevelsResult result = new SupportedShippingServiceLevelsResult();
            result.read(iprot);
            iprot.a();
            if (result.success != null) {
                return result.success;
            }
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            if (result.marketException != null) {
                throw result.marketException;
            }
            throw new TApplicationException(
                5,
                "getSupportedShippingServiceLevels failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Takes the same token and cart version pair, but its failures are user, not-found and system.
     * Any change to the checks must follow the fields of EstimateCartCheckoutCostResult, not those
     * of the neighbouring methods.
     */
    public final CheckoutCost estimateCartCheckoutCost(String authenticationToken, long cartVersionId) {
        sendEstimateCartCheckoutCost(authenticationToken, cartVersionId);
        return recvEstimateCartCheckoutCost();
    }

    private void sendEstimateCartCheckoutCost(String authenticationToken, long cartVersionId) {
        oprot.a(new TMessage("estimateCartCheckoutCost", (byte) 1, ++this.seqId));
        new EstimateCartCheckoutCostArgs(authenticationToken, cartVersionId).write(oprot);
        this.oprot.r().b();
    }

    private CheckoutCost recvEstimateCartCheckoutCost() {
        try {
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            if (msg.c != seqId) {
                throw new TApplicationException(
                    4,
                    "estimateCartCheckoutCost failed: out of sequence response");
            }
            EstimateCartCheckoutCostResult result = new EstimateCartCheckoutCostResult();
            result.read(iprot);
            iprot.a();
            if (result.success != null) {
                return result.success;
            }
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.notFoundException != null) {
                throw result.notFoundException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            throw new TApplicationException(
                5,
                "estimateCartCheckoutCost failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns a CheckoutResult, with user, not-found and system as the failures. Like every
     * operation here it is sent once and not retried, so an error raised while reading the reply
     * goes straight to the caller.
     */
    public final CheckoutResult checkoutCart(String authenticationToken, long cartVersionId) {
        sendCheckoutCart(authenticationToken, cartVersionId);
        return recvCheckoutCart();
    }

    private void sendCheckoutCart(String authenticationToken, long cartVersionId) {
        oprot.a(new TMessage("checkoutCart", (byte) 1, ++this.seqId));
        new CheckoutCartArgs(authenticationToken, cartVersionId).write(oprot);
        this.oprot.r().b();
    }

    private CheckoutResult recvCheckoutCart() {
        try {
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            if (msg.c != seqId) {
                throw new TApplicationException(
                    4,
                    "checkoutCart failed: out of sequence response");
            }
            CheckoutCartResult result = new CheckoutCartResult();
            result.read(iprot);
            iprot.a();
            if (result.success != null) {
                return result.success;
            }
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.notFoundException != null) {
                throw result.notFoundException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            throw new TApplicationException(
                5,
                "checkoutCart failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Adding a payment method into the user account.
     */
    public final PaymentMethod addUserPaymentMethod(String authenticationToken, PaymentMethod paymentMethod) {
        // The returned PaymentMethod is the one decoded from the reply, with user, not-found and
        // system as the failures.
        sendAddUserPaymentMethod(authenticationToken, paymentMethod);
        return recvAddUserPaymentMethod();
    }

    private void sendAddUserPaymentMethod(String authenticationToken, PaymentMethod paymentMethod) {
        oprot.a(new TMessage("addUserPaymentMethod", (byte) 1, ++this.seqId));
        new AddUserPaymentMethodArgs(authenticationToken, paymentMethod).write(oprot);
        this.oprot.r().b();
    }

    private PaymentMethod recvAddUserPaymentMethod() {
        try {
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            if (msg.c != seqId) {
                throw new TApplicationException(
                    4,
                    "addUserPaymentMethod failed: out of sequence response");
            }
            AddUserPaymentMethodResult result = new AddUserPaymentMethodResult();
            result.read(iprot);
            iprot.a();
            if (result.success != null) {
                return result.success;
            }
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.notFoundException != null) {
                throw result.notFoundException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            throw new TApplicationException(
                5,
                "addUserPaymentMethod failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Removes payment method from a user's account
     */
    public final PaymentMethod removeUserPaymentMethod(String authenticationToken, int paymentMethodId) {
        // The payment method is picked by its int id. The reply is read with PaymentMethodResult
        // and can carry a PaymentMethod or a user, system or market exception.
        sendRemoveUserPaymentMethod(authenticationToken, paymentMethodId);
        return recvRemoveUserPaymentMethod();
    }

    private void sendRemoveUserPaymentMethod(String authenticationToken, int paymentMethodId) {
        oprot.a(new TMessage("removeUserPaymentMethod", (byte) 1, ++this.seqId));
        new RemoveUserPaymentMethodArgs(authenticationToken, paymentMethodId).write(oprot);
        this.oprot.r().b();
    }

    private PaymentMethod recvRemoveUserPaymentMethod() {
        try {
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            if (msg.c != seqId) {
                throw new TApplicationException(
                    4,
                    "removeUserPaymentMethod failed: out of sequence response");
            }
            PaymentMethodResult result = new PaymentMethodResult();
            result.read(iprot);
            iprot.a();
            if (result.success != null) {
                return result.success;
            }
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            if (result.marketException != null) {
                throw result.marketException;
            }
            throw new TApplicationException(
                5,
                "removeUserPaymentMethod failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Adding a address into the user account.
     */
    public final UserAddress addUserAddress(String authenticationToken, UserAddress userAddress) {
        // Writes through AddUserAddressArgs, which leaves a null token or address out of the
        // request. It reads AddUserAddressResult and checks its fields in the order success, user,
        // system, market.
        sendAddUserAddress(authenticationToken, userAddress);
        return recvAddUserAddress();
    }

    private void sendAddUserAddress(String authenticationToken, UserAddress userAddress) {
        oprot.a(new TMessage("addUserAddress", (byte) 1, ++this.seqId));
        new AddUserAddressArgs(authenticationToken, userAddress).write(oprot);
        this.oprot.r().b();
    }

    private UserAddress recvAddUserAddress() {
        try {
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            if (msg.c != seqId) {
                throw new TApplicationException(
                    4,
                    "addUserAddress failed: out of sequence response");
            }
            AddUserAddressResult result = new AddUserAddressResult();
            result.read(iprot);
            iprot.a();
            if (result.success != null) {
                return result.success;
            }
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            if (result.marketException != null) {
                throw result.marketException;
            }
            // Seen when the reply decoded but set none of success, user, system or market.
            throw new TApplicationException(
                5,
                "addUserAddress failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Removes address from a user's account
     */
    public final UserAddress removeUserAddress(String authenticationToken, int userAddressId) {
        // Takes the address by int id and mirrors removeUserPaymentMethod, returning a UserAddress
        // on success and otherwise a user, system or market exception.
        sendRemoveUserAddress(authenticationToken, userAddressId);
        return recvRemoveUserAddress();
    }

    private void sendRemoveUserAddress(String authenticationToken, int userAddressId) {
        oprot.a(new TMessage("removeUserAddress", (byte) 1, ++this.seqId));
        new RemoveUserAddressArgs(authenticationToken, userAddressId).write(oprot);
        this.oprot.r().b();
    }

    private UserAddress recvRemoveUserAddress() {
        try {
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            if (msg.c != seqId) {
                throw new TApplicationException(
                    4,
                    "removeUserAddress failed: out of sequence response");
            }
            RemoveUserAddressResult result = new RemoveUserAddressResult();
            result.read(iprot);
            iprot.a();
            if (result.success != null) {
                return result.success;
            }
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            if (result.marketException != null) {
                throw result.marketException;
            }
            throw new TApplicationException(
                5,
                "removeUserAddress failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the address text together with currency and language codes. The decoded suggestion is
     * a UserAddress, with user, not-found and system as the failures.
     */
    public final UserAddress getAddressSuggestion(String authenticationToken, String address, String currencyCode, String languageCode) {
        sendGetAddressSuggestion(authenticationToken, address, currencyCode, languageCode);
        return recvGetAddressSuggestion();
    }

    private void sendGetAddressSuggestion(String authenticationToken, String address, String currencyCode, String languageCode) {
        oprot.a(new TMessage("getAddressSuggestion", (byte) 1, ++this.seqId));
        new GetAddressSuggestionArgs(authenticationToken, address, currencyCode, languageCode).write(oprot);
        this.oprot.r().b();
    }

    private UserAddress recvGetAddressSuggestion() {
        try {
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            if (msg.c != seqId) {
                throw new TApplicationException(
                    4,
                    "getAddressSuggestion failed: out of sequence response");
            }
            GetAddressSuggestionResult result = new GetAddressSuggestionResult();
            result.read(iprot);
            iprot.a();
            if (result.success != null) {
                return result.success;
            }
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.notFoundException != null) {
                throw result.notFoundException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            throw new TApplicationException(
                5,
                "getAddressSuggestion failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Takes the token and cart version again. The filter comes from
     * GetShippingCountryListFilterResult, with user, not-found and system as the failures.
     */
    public final ShippingCountryListFilter getShippingCountryListFilter(String authenticationToken, long cartVersionId) {
        sendGetShippingCountryListFilter(authenticationToken, cartVersionId);
        return recvGetShippingCountryListFilter();
    }

    private void sendGetShippingCountryListFilter(String authenticationToken, long cartVersionId) {
        oprot.a(new TMessage("getShippingCountryListFilter", (byte) 1, ++this.seqId));
        new GetShippingCountryListFilterArgs(authenticationToken, cartVersionId).write(oprot);
        this.oprot.r().b();
    }

    private ShippingCountryListFilter recvGetShippingCountryListFilter() {
        try {
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            if (msg.c != seqId) {
                throw new TApplicationException(
                    4,
                    "getShippingCountryListFilter failed: out of sequence response");
            }
            GetShippingCountryListFilterResult result = new GetShippingCountryListFilterResult();
            result.read(iprot);
            iprot.a();
            if (result.success != null) {
                return result.success;
            }
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.notFoundException != null) {
                throw result.notFoundException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            throw new TApplicationException(
                5,
                "getShippingCountryListFilter failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Unlike the other operations, this one takes no authentication token, only the cart and the
     * shipping address, and it returns nothing.
     */
    public final void startEstimateShippingCost(Cart cart, UserAddress shippingAddress) {
        sendStartEstimateShippingCost(cart, shippingAddress);
        recvStartEstimateShippingCost();
    }

    private void sendStartEstimateShippingCost(Cart cart, UserAddress shippingAddress) {
        oprot.a(new TMessage("startEstimateShippingCost", (byte) 1, ++this.seqId));
        new StartEstimateShippingCostArgs(cart, shippingAddress).write(oprot);
        this.oprot.r().b();
    }

    private void recvStartEstimateShippingCost() {
        try {
            // The message checks still run here, so a server error or a sequence mismatch throws
            // even though no value is returned.
            TMessage msg = iprot.c();
            // exception reply from the server
            if (msg.b == 3) {
                TApplicationException ex = TApplicationException.a(iprot);
                iprot.a();
                throw ex;
            }
            if (msg.c != seqId) {
                throw new TApplicationException(
                    4,
                    "startEstimateShippingCost failed: out of sequence response");
            }
            ShippingCostResult result = new ShippingCostResult();
            result.read(iprot);
            iprot.a();
            // With no success value to test, a reply that sets none of the three exception fields
            // simply ends the method normally. This path has no unknown-result error.
            if (result.userException != null) {
                throw result.userException;
            }
            if (result.systemException != null) {
                throw result.systemException;
            }
            if (result.marketException != null) {
                throw result.marketException;
            }
        } catch (Throwable thrown) {
            // Every error from this receive, including the exceptions thrown above, reaches the
            // caller unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    // Throws the given throwable unchanged, without the compiler requiring it to be declared.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception object propagates as it
        // is. The RuntimeException return type only lets callers write throw rethrow(...), so
        // javac treats their catch block as ending there. The method never actually returns.
        throw (T) thrown;
    }

}
