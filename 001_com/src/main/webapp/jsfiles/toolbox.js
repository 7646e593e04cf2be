function goBack() {
	history.back();
}

function launchNew(url) {
	window.open(url, "_blank");
}
