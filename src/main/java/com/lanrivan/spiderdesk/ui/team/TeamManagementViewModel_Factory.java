/*
 * Builds TeamManagementViewModel instances through Dagger's Factory interface. The constructor
 * keeps one provider for TeamRepository and one for PlanPolicyRepository. get() resolves both
 * providers and passes them to newInstance, and create() is a static way to build the factory
 * itself.
 */
package com.lanrivan.spiderdesk.ui.team;

import com.lanrivan.spiderdesk.data.PlanPolicyRepository;
import com.lanrivan.spiderdesk.data.TeamRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TeamManagementViewModel_Factory implements Factory<TeamManagementViewModel> {
  private final Provider<TeamRepository> teamRepositoryProvider;

  private final Provider<PlanPolicyRepository> planPolicyRepositoryProvider;

  public TeamManagementViewModel_Factory(Provider<TeamRepository> teamRepositoryProvider,
      Provider<PlanPolicyRepository> planPolicyRepositoryProvider) {
    this.teamRepositoryProvider = teamRepositoryProvider;
    this.planPolicyRepositoryProvider = planPolicyRepositoryProvider;
  }

  @Override
  public TeamManagementViewModel get() {
    // Both providers are resolved on each call, and the arguments must stay in the order
    // newInstance declares them: team repository first, plan policy second.
    return newInstance(teamRepositoryProvider.get(), planPolicyRepositoryProvider.get());
  }

  public static TeamManagementViewModel_Factory create(
      Provider<TeamRepository> teamRepositoryProvider,
      Provider<PlanPolicyRepository> planPolicyRepositoryProvider) {
    return new TeamManagementViewModel_Factory(teamRepositoryProvider, planPolicyRepositoryProvider);
  }

  public static TeamManagementViewModel newInstance(TeamRepository teamRepository,
      PlanPolicyRepository planPolicyRepository) {
    // Callers that already hold both repositories can use this to build the ViewModel without
    // providers.
    return new TeamManagementViewModel(teamRepository, planPolicyRepository);
  }
}
