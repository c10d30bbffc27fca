// Stand-in for the SDK's web UI (its own bundle is not in this project): a plain page that speaks the
// relay's protocol. To the app: {"type": <event code>, "payload": ...}; from it: {"type": "<name>", "payload": ...}.
function post(type, payload) {
    if (window.android) window.android.postMessage(JSON.stringify({type: type, payload: payload}));
}

var handlers = {};

window.receivedNativeEvent = function (event) {
    var line = document.createElement("li");
    line.textContent = event.type + (event.payload === undefined ? "" : " " + JSON.stringify(event.payload));
    document.getElementById("events").appendChild(line);
    if (handlers[event.type]) handlers[event.type](event.payload);
};

// The texts of the SDK's native views, handed over as the bundle does.
var nativeTexts = {currencyDefault: "EUR", notificationPaymentChannelName: "Zahlungen",
    notificationPaymentChannelDescription: "Bezahlungen mit der App"};

window.addEventListener("load", function () {
    post(21);
    post(37, {de: nativeTexts, en: nativeTexts});
});
