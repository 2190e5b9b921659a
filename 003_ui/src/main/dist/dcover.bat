@echo off
rem Starts the command-line program from the executable jar beside this script.
if defined JAVA_HOME (set "JAVA=%JAVA_HOME%\bin\java") else (set JAVA=java)
"%JAVA%" %JAVA_OPTS% -jar "%~dp0@JAR@" %*
