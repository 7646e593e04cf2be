<%-- no product links --%>
