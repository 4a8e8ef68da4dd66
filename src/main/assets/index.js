javascript:(function(){var lang='%s';var url='%s';var sysInfo=%s;window.location.href=url;})();
