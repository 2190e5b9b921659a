package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.commons.process.ProcessRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Detects which AI agent CLI tools are available on the system.
 *
 * <p>This class checks for the presence of agent CLIs in the system PATH and returns the detected
 * agent type. A single agent is detected.
 *
 * <p>Currently supported agents:
 *
 * <ul>
 *   <li>Claude Code CLI ({@code claude})
 *   <li>OpenAI Codex ({@code codex})
 *   <li>Google Gemini ({@code gemini})
 *   <li>GitHub Copilot ({@code copilot})
 * </ul>
 *
 * @see AgentType
 */
public final class AgentDetector {

  private static final Logger log = LoggerFactory.getLogger(AgentDetector.class);

  /** Known agent candidates in priority order (first match wins). */
  private static final List<AgentCandidate> knownAgents =
      Arrays.asList(
          new AgentCandidate("claude", AgentType.CLAUDE, "Claude Code"),
          new AgentCandidate("codex", AgentType.CODEX, "Codex CLI"),
          new AgentCandidate("gemini", AgentType.GEMINI, "Gemini CLI"),
          new AgentCandidate("copilot", AgentType.COPILOT, "GitHub Copilot CLI"));

  private AgentDetector() {}

  /**
   * Detect which AI agent CLI is available on this system.
   *
   * <p>Checks for agent CLIs in priority order and returns the first one found.
   *
   * @return the agent type if found, or AgentType.NONE if no agents detected
   */
  public static AgentType detect() {
    // Candidates are probed one at a time in list order, starting a process for each, until the
    // first match stops the search.
    for (AgentCandidate agent : knownAgents) {
      if (isInstalled(agent)) {
        log.info("Auto-detected agent: {} ({})", agent.agentType, agent.command);
        return agent.agentType;
      }
    }
    log.info("No AI agents detected in PATH");
    return AgentType.NONE;
  }

  /** Check if an agent is installed by running its --help command and verifying expected output. */
  private static boolean isInstalled(AgentCandidate agent) {
    try {
      // Run '<command> --help' and check output
      ProcessRunner.CommandResult output =
          ProcessRunner.run(Arrays.asList(agent.command, "--help"), null, 5, null);
      // A command on PATH counts only if its help output contains the expected product name, so an
      // unrelated tool with that name is ignored.
      boolean found = output.getOutput().contains(agent.expectedOutput);
      if (found) {
        log.debug("Detected {} via expected output: {}", agent.command, agent.expectedOutput);
      } else {
        log.debug("{} found but output didn't contain '{}'", agent.command, agent.expectedOutput);
      }
      return found;
    } catch (IOException e) {
      // An IOException is taken as the command being absent; the agent is skipped rather than
      // failing detection.
      log.debug("{} not found in PATH: {}", agent.command, e.getMessage());
      return false;
    } catch (InterruptedException e) {
      // Restores the interrupt flag so callers still see it; this agent counts as not installed
      // and later candidates are still probed.
      Thread.currentThread().interrupt();
      log.debug("Detection of {} interrupted", agent.command);
      return false;
    }
  }

  /** Represents an agent candidate for detection. */
  private static final class AgentCandidate {
    final String command;
    final AgentType agentType;
    final String expectedOutput;

    AgentCandidate(String command, AgentType agentType, String expectedOutput) {
      this.command = command;
      this.agentType = agentType;
      this.expectedOutput = expectedOutput;
    }
  }
}
